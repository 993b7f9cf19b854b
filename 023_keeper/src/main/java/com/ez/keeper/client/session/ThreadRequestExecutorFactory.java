package com.ez.keeper.client.session;

/**
 * The factory's default: each session runs its requests on a worker thread of its own.
 */
public class ThreadRequestExecutorFactory implements RequestExecutorFactory {

    public final static String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Sample Software Ltd.\n" + "5737-B16\n"
            + "© Copyright Sample Software Ltd. 2003, 2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

    @Override
    public RequestExecutor create(Object context) {
        return new ThreadRequestExecutor(context);
    }
}
