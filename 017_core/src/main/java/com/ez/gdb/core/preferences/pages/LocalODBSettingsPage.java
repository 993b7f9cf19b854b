package com.ez.gdb.core.preferences.pages;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.internal.Messages;

/**
 * <p>This page is for the local settings that acces the OrientDB database.
 *
 */
public class LocalODBSettingsPage extends GlobalODBSettingsPage {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Contoso\n" + //$NON-NLS-1$
            "5737-B16\n" + //$NON-NLS-1$
            "\ufffd\ufffd Copyright Contoso Ltd. 2003, 2018.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Contoso Ltd.\n\n"; //$NON-NLS-1$

    public LocalODBSettingsPage() {
        // Turns on the local behaviour in checkChanges and the overwrite rule in disableContent.
        isLocal = true;
        // Replaces the server store set by the superclass constructor with workspace preferences
        // for the same node.
        setPreferenceStore(PreferenceStoreFactory.createWorkspacePreferences("general.networking.graphdb")); //$NON-NLS-1$
        setDescription(Messages.getString(LocalODBSettingsPage.class, "page.description")); //$NON-NLS-1$
    }

    @Override
    protected String getGlobalPageID() {
        // there is a global page available
        return GlobalODBSettingsPage.PAGE_ID;
    }

}
