/*
 * Single-method interface through which a list reports the name of its issue group.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapter;

/**
 * Names the group of issues a list shows.
 */
public interface GroupNameProvider {

    String getGroupName();
}
