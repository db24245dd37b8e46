// Stand-in for owo-lib's CursorStyle.
package io.wispforest.owo.ui.core;

/**
 * owo-lib has further styles, such as TEXT and MOVE.
 */
public enum CursorStyle { POINTER, HAND }
