package com.dorrono.amazonsns.models;

/**
 * A parsed notification part that can tell whether it is complete.
 */
public interface Model {

	boolean isValid();

}
