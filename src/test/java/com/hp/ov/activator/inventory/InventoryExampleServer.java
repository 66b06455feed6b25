package com.hp.ov.activator.inventory;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves the example web app (examples/webapp) in an embedded Tomcat on 127.0.0.1, so that the
 * inventory tags run in a real JSP container. The tag library descriptor is found in the classes
 * on the class path, as it would be in the jar.
 */
public class InventoryExampleServer {

	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		// A temp base directory keeps Tomcat's work files out of the project.
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		Connector connector = new Connector();
		// Port 0 picks a free port. The real one is read back with getLocalPort.
		connector.setPort(port);
		// Bound to the loopback address only.
		connector.setProperty("address", "127.0.0.1");
		tomcat.setConnector(connector);
		// The web app is served as the root context, from a path relative to the working
		// directory.
		Context context = tomcat.addWebapp("", new File("examples/webapp").getAbsolutePath());
		// The test class path is the parent loader, so tag classes come from the compiled classes.
		context.setParentClassLoader(InventoryExampleServer.class.getClassLoader());
		StandardJarScanner scanner = (StandardJarScanner) context.getJarScanner();
		// Class directories are scanned too, so the TLD is found outside a jar.
		scanner.setScanAllDirectories(true);
		scanner.setScanManifest(false);
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		Tomcat tomcat = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Serving http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
		// Blocks until the server is told to shut down.
		tomcat.getServer().await();
	}
}
