/*
 * Declares AgreementActivity as an empty class with no fields or methods.
 */
package com.dorvovik.smartlogistics.activity;

public class AgreementActivity {
	
}
