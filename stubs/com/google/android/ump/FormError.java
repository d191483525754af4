// Stand-in for the User Messaging Platform (com.google.android.ump, not served): an error of a consent
// update or form; the stand-in never fails, so none is made.
package com.google.android.ump;

public class FormError {
}
