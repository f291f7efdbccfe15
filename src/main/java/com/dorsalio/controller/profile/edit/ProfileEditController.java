/*
 * Offers asyncSave, which takes a picture blob key, a picture URL and personal profile fields.
 */
package com.dorsalio.controller.profile.edit;

public class ProfileEditController {

    public void asyncSave(String pictureBlobKey, String pictureUrl, String fullName, String location, String bio, String gender, String dob) {
    }
}
