/*
 * No fields or methods; the class type itself is the whole payload.
 */
package com.melreren.eventbus;

public class LogoutEvent {
}
