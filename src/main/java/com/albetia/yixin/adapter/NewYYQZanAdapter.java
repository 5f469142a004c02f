/*
 * Declares an adapter class that has no members or behaviour.
 */
package com.albetia.yixin.adapter;

public class NewYYQZanAdapter {
}
