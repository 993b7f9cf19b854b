package com.ez.mainframe.editors;

import java.io.IOException;
import java.io.InputStream;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class in a class loader that defines the classes of the test class path without their
 * jar signatures. On the flat test class path the package org.eclipse.jface.text comes from two jars
 * (org.eclipse.text and org.eclipse.jface.text) signed by different signers, which the JVM refuses;
 * in the workbench each bundle has a loader of its own.
 */
public class UnsignedClassPathRunner extends BlockJUnit4ClassRunner {

	public UnsignedClassPathRunner(Class<?> test) throws InitializationError, ClassNotFoundException {
		super(Class.forName(test.getName(), true, new UnsignedLoader(test.getClassLoader())));
	}

	private static class UnsignedLoader extends ClassLoader {

		UnsignedLoader(ClassLoader parent) {
			super(parent);
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (name.startsWith("org.junit.") || name.startsWith("org.eclipse.swt.")) { //$NON-NLS-1$ //$NON-NLS-2$
				return super.loadClass(name, resolve);
			}
			try {
				return getPlatformClassLoader().loadClass(name);
			} catch (ClassNotFoundException notInTheJdk) {
				// a class of the class path
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> c = findLoadedClass(name);
				if (c != null) {
					return c;
				}
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) { //$NON-NLS-1$
					if (in == null) {
						return super.loadClass(name, resolve);
					}
					byte[] b = in.readAllBytes();
					return defineClass(name, b, 0, b.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
	}
}
