/*
 * Empty common supertype that every Lib event class here extends.
 */
package com.veltezo.app.event;

public class LibBaseEvent {

}
