package com.cymedex.smartaquariumpro.wdight;

/**
 * A settings screen's dialog for editing a phone number; the i3 and camera settings screens only
 * keep a field of this type.
 */
public class EditPhoneNumberView {
}
