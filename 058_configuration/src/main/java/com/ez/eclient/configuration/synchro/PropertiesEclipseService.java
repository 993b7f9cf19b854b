package com.ez.eclient.configuration.synchro;

/**
 * The OSGi service that keeps the client's configuration sections; the workbench asks for it once
 * it is up, which activates it.
 */
public interface PropertiesEclipseService {
}
