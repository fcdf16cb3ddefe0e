/*
 * Declares an empty final class with no members.
 */
package com.example.flutter_jc;

public final class PlaceholderA {
}
