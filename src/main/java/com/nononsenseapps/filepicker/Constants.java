/*
 * Empty class whose only member is a public no-argument constructor.
 */
package com.nononsenseapps.filepicker;

public class Constants {
    public Constants() {
    }
}
