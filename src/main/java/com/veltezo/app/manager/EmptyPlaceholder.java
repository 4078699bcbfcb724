package com.veltezo.app.manager;

/**
 * 空占位类。
 */
public class EmptyPlaceholder {
}
