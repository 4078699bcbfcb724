/*
 * Declares an empty public class with no fields or methods.
 */
package com.veltezo.app.manager;

public class ManagerPlaceholder {
}
