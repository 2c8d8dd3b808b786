// Stand-in for the workflow platform: the host's start. It starts the Spring context of HostConfig,
// serves the plug-in's controllers and scripts/ with embedded Tomcat on 127.0.0.1 (port: the
// host.port setting), and prints every component's definition.
package com.valdador.pwfl.host;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.DefinitionBuilder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;

import java.lang.reflect.Method;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public final class Host {

	private static Host running;

	private final AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
	private final Tomcat tomcat = new Tomcat();
	private int port;

	public static void main(String[] args) throws Exception {
		Host host = start();
		host.printDefinitions();
		System.out.println("Host listening on " + SystemProperties.getString("HTTPLink"));
		host.tomcat.getServer().await();
	}

	/** Starts the host once in this JVM and hands it back. */
	public static synchronized Host start() throws Exception {
		if (running == null) {
			running = new Host();
			running.boot();
		}
		return running;
	}

	private void boot() throws Exception {
		context.register(HostConfig.class);
		tomcat.setBaseDir(Files.createTempDirectory("host").toString());
		Connector connector = new Connector();
		connector.setProperty("address", "127.0.0.1");
		connector.setPort(Integer.parseInt(SystemProperties.getString("host.port")));
		tomcat.setConnector(connector);
		Context web = tomcat.addContext("", null);
		web.setParentClassLoader(Host.class.getClassLoader());
		Tomcat.addServlet(web, "dispatcher", new DispatcherServlet(context)).setLoadOnStartup(1);
		web.addServletMappingDecoded("/", "dispatcher");
		tomcat.start();
		if (!context.isActive()) {
			tomcat.stop();
			throw new IllegalStateException("The host's Spring context did not start: see the log above");
		}
		port = connector.getLocalPort();
		System.setProperty("HTTPLink", "http://127.0.0.1:" + port);
	}

	public int getPort() {
		return port;
	}

	/** Calls the @Function of that name, as the platform does. */
	public Object callFunction(String name, Object... arguments) throws Exception {
		for (Object bean : context.getBeansWithAnnotation(Functions.class).values()) {
			for (Method method : ClassUtils.getUserClass(bean).getMethods()) {
				Function function = method.getAnnotation(Function.class);
				if (function != null && function.value().equals(name)) {
					return method.invoke(bean, arguments);
				}
			}
		}
		throw new IllegalArgumentException("No function " + name);
	}

	/** Prints each component's definition, as its @Define method gives it, and the functions by name. */
	public void printDefinitions() throws Exception {
		for (String name : context.getBeanDefinitionNames()) {
			Object bean = context.getBean(name);
			for (Method method : ClassUtils.getUserClass(bean).getMethods()) {
				if (method.isAnnotationPresent(Define.class)) {
					DefinitionBuilder<?> builder = (DefinitionBuilder<?>) method.getParameterTypes()[0].getDeclaredConstructor().newInstance();
					method.invoke(bean, builder);
					System.out.println(builder);
				}
				if (method.isAnnotationPresent(Function.class)) {
					System.out.println("Function " + method.getAnnotation(Function.class).value());
				}
			}
		}
	}
}
