/*
 * Builds descriptors from a fake extension element made with dynamic proxies, so no plug-in
 * registry is needed. The element answers attributes from a map and makes the nested Delegate only
 * when the class attribute names it. The tests check the descriptor's id, title, enablement and
 * disposal, the control provider's show and fatal-error rules, and the delegate's listener list
 * and disposed state.
 */
package com.ibm.faceted.project.wizard.contributions.configurations.ui.slickui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.etools.slickui.validation.IValidationStateChangedListener;
import com.ibm.etools.slickui.validation.ValidationEvent;
import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;
import com.ibm.faceted.project.wizard.internal.management.extensionpts.ConfigurationDelegateDefinition;
import com.ibm.faceted.project.wizard.ui.FacetedProjectWizard;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WizardPageSlickControlDescriptorTest {

	/** The wizard needs a display (JFace images); one made here is disposed after the test. */
	private Display display;

	@Before
	public void display() {
		// A display is made only when the thread has none, and only that one is kept, so a display
		// owned by the runner is never disposed here.
		display = Display.getCurrent() == null ? new Display() : null;
	}

	@After
	public void dispose() {
		if (display != null) {
			display.dispose();
		}
	}

	/** A contributed delegate: its content fails when asked to, it shows for the model "web". */
	public static class Delegate extends AbstractTemplateConfigurationDelegate {
		/**
		 * Set by a test to make getContent throw, which drives the provider's fatal-error path.
		 */
		boolean failContent;
		/**
		 * Counts updateValidationState calls, so a test can check how often the descriptor and
		 * provider trigger validation.
		 */
		int validations;

		public Composite getContent(Composite parent) {
			if (failContent) {
				throw new IllegalStateException("no content");
			}
			return null;
		}

		public boolean shouldShow(Object model) {
			// The super check runs first, and the model must be exactly "web". A null or any other
			// model gives false.
			return super.shouldShow(model) && "web".equals(model);
		}

		public void updateValidationState() {
			super.updateValidationState();
			validations++;
		}
	}

	/**
	 * Attributes come as key, value pairs, so ("id", "x", "title", "X") gives id=x and title=X. An
	 * odd count runs past the end of the array.
	 */
	private static WizardPageSlickControlDescriptor descriptor(String... attributes) {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < attributes.length; i += 2) {
			values.put(attributes[i], attributes[i + 1]);
		}
		// Every method of the contributor answers "test.plugin".
		IContributor contributor = (IContributor) Proxy.newProxyInstance(IContributor.class.getClassLoader(), new Class<?>[] { IContributor.class },
				(proxy, method, args) -> "test.plugin");
		IConfigurationElement element = (IConfigurationElement) Proxy.newProxyInstance(IConfigurationElement.class.getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					// An attribute that was not passed gives null, which is how a missing title or
					// hidden flag is simulated.
					case "getAttribute": return values.get(args[0]);
					case "getContributor": return contributor;
					case "getNamespaceIdentifier": return "test.plugin";
					case "createExecutableExtension":
						// Only the nested Delegate's name yields an instance. Any other class name
						// gives a CoreException, as a failed extension load would.
						if (values.get("class").equals(Delegate.class.getName())) {
							return new Delegate();
						}
						throw new CoreException(Status.error("no class " + values.get("class")));
					// Any other call fails, so a descriptor that starts reading more of the
					// element breaks these tests at once.
					default: throw new UnsupportedOperationException(method.getName());
					}
				});
		return new WizardPageSlickControlDescriptor(new FacetedProjectWizard(), new ConfigurationDelegateDefinition(element));
	}

	@Test
	public void descriptorMakesTheContributedDelegate() {
		WizardPageSlickControlDescriptor descriptor = descriptor("id", "web.config", "title", "Web", "class", Delegate.class.getName());
		assertTrue(descriptor.getConfigurationDelegate() instanceof Delegate);
		assertEquals("web.config", descriptor.getId());
		assertEquals("Web", descriptor.getTitle());
		// With id, title and a loadable class the descriptor is enabled. The argument is null
		// because these checks do not depend on it.
		assertTrue(descriptor.isEnabled(null));
		assertNull(descriptor.getImage(Status.OK_STATUS));

		WizardPageSlickControlDescriptor missingClass = descriptor("id", "x", "title", "X", "class", "no.Such");
		assertNull(missingClass.getConfigurationDelegate());
		assertNull(missingClass.getControlProvider());
		// An unloadable class leaves both the delegate and the provider null, and the descriptor
		// disabled.
		assertFalse(missingClass.isEnabled(null));
		// A loadable class is not enough: a descriptor without a title is disabled too.
		assertFalse(descriptor("id", "y", "class", Delegate.class.getName()).isEnabled(null));

		// After dispose the descriptor no longer hands out its delegate.
		descriptor.dispose();
		assertTrue(descriptor.isDisposed());
		assertNull(descriptor.getConfigurationDelegate());
	}

	@Test
	public void providerShowsTheDelegateUntilItsContentFails() {
		WizardPageSlickControlDescriptor descriptor = descriptor("id", "web.config", "title", "Web", "class", Delegate.class.getName());
		WizardPageSlickControlProvider provider = descriptor.getControlProvider();
		Delegate delegate = (Delegate) descriptor.getConfigurationDelegate();
		assertTrue(provider.shouldShow("web"));
		assertFalse(provider.shouldShow("java"));
		// By this point updateValidationState has run exactly twice. A change in when the
		// descriptor or provider validates shows up in this count.
		assertEquals(2, delegate.validations);
		assertEquals(IStatus.OK, provider.getValidationState().getSeverity());

		delegate.failContent = true;
		// The exception from getContent does not escape. The provider returns null and records a
		// fatal error, after which it hides even for "web".
		assertNull(provider.getContents(null));
		assertTrue(provider.hasFatalError());
		assertFalse(provider.shouldShow("web"));
		// hidden="true" hides the delegate even for a model it would accept.
		assertFalse(descriptor("id", "h", "title", "H", "hidden", "true", "class", Delegate.class.getName()).getControlProvider().shouldShow("web"));
	}

	@Test
	public void delegateTellsItsListenersUntilDisposed() {
		Delegate delegate = new Delegate();
		List<ValidationEvent> events = new ArrayList<ValidationEvent>();
		IValidationStateChangedListener listener = events::add;
		delegate.addValidationStateChangedListener(listener);
		// Adding the same listener twice still gives one event per fire.
		delegate.addValidationStateChangedListener(listener);
		ValidationEvent event = new ValidationEvent(delegate);
		delegate.fireValidationStateChangedEvent(event);
		assertEquals(1, events.size());
		delegate.removeValidationStateChangedListener(listener);
		delegate.fireValidationStateChangedEvent(event);
		assertEquals(1, events.size());

		delegate.dispose();
		// Once disposed, enter fails with a RuntimeException whose message says the delegate has
		// been disposed.
		try {
			delegate.enter();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("has been disposed"));
		}
	}
}
