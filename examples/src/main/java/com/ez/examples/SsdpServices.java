package com.ez.examples;

import com.ez.ssdp.ServiceLocation;
import com.ez.ssdp.SsdpListener;
import com.ez.ssdp.SsdpNetworkService;
import com.ez.ssdp.SsdpService;
import com.ez.ssdp.SsdpServiceInfo;

import org.apache.commons.configuration.BaseConfiguration;

/**
 * 031, as its callers use it: two SSDP services on this machine, each announcing itself on the
 * multicast group and listening. beta comes while alpha runs, then goes. Both sockets share the
 * group's port on this machine, so the answer to beta's search may reach either: beta hears of
 * alpha from alpha's next announcement, at 80% of its max-age (2 s here).
 */
public class SsdpServices {

	public static void main(String[] args) throws Exception {
		BaseConfiguration conf = new BaseConfiguration();
		conf.setProperty(SsdpService.SSDP_SERVICE_HOST, "127.0.0.1");
		// both services are on this machine: the group's datagrams must loop back to it
		conf.setProperty(SsdpService.SSDP_SERVICE_DISABLE_LOOPBACK, false);
		SsdpNetworkService alphaNetwork = new SsdpNetworkService(conf);
		SsdpService alpha = start("alpha", 8081, alphaNetwork, conf);
		Thread.sleep(1000);
		SsdpNetworkService betaNetwork = new SsdpNetworkService(conf);
		SsdpService beta = start("beta", 8082, betaNetwork, conf);
		Thread.sleep(2000);
		System.out.println("beta stops");
		beta.stop();
		betaNetwork.stop();
		Thread.sleep(1000);
		alpha.stop();
		alphaNetwork.stop();
	}

	static SsdpService start(final String name, int port, SsdpNetworkService network, BaseConfiguration conf) {
		SsdpService service = new SsdpService(new SsdpServiceInfo("ez:example", name, new ServiceLocation("http", "127.0.0.1", port), "test", 2), conf);
		service.setNetworkCallback(network);
		service.addListener(new SsdpListener() {
			public void serviceOnline(SsdpServiceInfo s) { tell("online", s); }
			public void serviceOffline(SsdpServiceInfo s) { tell("offline", s); }
			public void serviceUpdated(SsdpServiceInfo old, SsdpServiceInfo s) { tell("updated", s); }
			public void serviceExpired(SsdpServiceInfo s) { tell("expired", s); }

			// a service hears its own announcements too, as every member of the group does
			void tell(String event, SsdpServiceInfo s) {
				if (!s.getServiceName().equals(name)) {
					System.out.println(name + " sees " + s.getServiceName() + " " + event + " at " + s.getLocation().toUrl());
				}
			}
		});
		network.start();
		service.start();
		System.out.println(name + " started");
		return service;
	}
}
