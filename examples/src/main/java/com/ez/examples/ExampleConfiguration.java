package com.ez.examples;

import com.ibm.faceted.project.wizard.contributions.configurations.AbstractTemplateConfigurationDelegate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 037, as a plug-in that contributes to the faceted project wizard uses it: a configuration
 * delegate (contributed in plugin.xml) that the wizard's configuration page lists, with its own
 * controls on the right.
 */
public class ExampleConfiguration extends AbstractTemplateConfigurationDelegate {

	public Composite getContent(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout(2, false));
		new Label(content, SWT.NONE).setText("Source folder:");
		Text folder = new Text(content, SWT.BORDER);
		folder.setText("src");
		folder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return content;
	}
}
