// Local stand-in for the PEN.UP SDK: the permission scopes a client asks for at sign-in.
package com.samsung.android.penup;

public enum Scope {
	READ_MY_RESOURCES, READ_RESOURCES, POST_RESOURCES
}
