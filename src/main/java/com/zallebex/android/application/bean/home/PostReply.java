/*
 * Declares an empty PostReply type with no fields or methods.
 */
package com.zallebex.android.application.bean.home;

public class PostReply {
}
