package com.ez.mainframe.r2ds.routing;

/**
 * The routing service: tells the region a program, a transaction or an MQ queue runs in. Made by
 * {@link RoutingProvider#createRoutingService(java.util.Map)}.
 */
public interface IRoutingService {
}
