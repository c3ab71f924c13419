/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrazo.request;

public class UserResultDefine {
}
