/*
 * Wraps an Android Bundle so screens can read their arguments or Intent extras as typed values.
 * Each typed getter reads the Serializable stored under the key and casts it, so a missing key
 * gives null and a value of another type throws ClassCastException. Primitive reads follow Bundle
 * defaults, except that getBoolean(key) demands the key and getNullableLong separates "absent"
 * from zero.
 */
package com.dorsalio.common.model;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.conversation.view.DtoConversation;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.post.DtoPost;
import com.dorsalio.user.view.DtoUser;
import com.dorsalio.util.io.http.ImmutableParams;
import com.dorsalio.view.post.edit.DtoGuild;

import java.io.Serializable;

public class DtoBundle {
    private Bundle bundle;

    public DtoBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * An Intent without extras gets an empty Bundle, so later lookups return null or defaults
     * instead of failing on a null bundle.
     */
    public DtoBundle(Intent intent) {
        this(intent.getExtras() == null? new Bundle() : intent.getExtras());
    }

    public DtoConversation getDtoConversation(String key) {
        return (DtoConversation) bundle.getSerializable(key);
    }

    public DtoUser getDtoUser(String key) {
        return (DtoUser) bundle.getSerializable(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public DtoGuild getDtoGuild(String key) {
        return (DtoGuild) bundle.getSerializable(key);
    }

    public VoGuild getVoGuild(String key) {
        return (VoGuild) bundle.getSerializable(key);
    }

    public DtoPost getDtoPost(String key) {
        return (DtoPost) bundle.getSerializable(key);
    }

    /**
     * The return type lets getParcelable infer Intent as its type argument.
     */
    public Intent getIntent(String key) {
        return bundle.getParcelable(key);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }


    /**
     * Bundle returns 0 for an absent key, so callers cannot tell a stored 0 from a missing value;
     * getNullableLong covers that case.
     */
    public long getLong(String key) {
        return bundle.getLong(key);
    }


    /**
     * Unlike Bundle's own getBoolean, an absent key throws here instead of quietly reading false.
     */
    public boolean getBoolean(String key) {
        if (! containsKey(key)) throw new IllegalArgumentException("Bundle key not specified: " + key);
        return bundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public VanityName getVanityName(String key) {
        return (VanityName) bundle.getSerializable(key);
    }

    /**
     * Returns null when the key is absent and the stored long otherwise, e.g. a stored 0 yields 0,
     * not null.
     */
    public Long getNullableLong(String key) {
        return containsKey(key) ? getLong(key) : null;
    }

    private boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    public Image getImage(String key) {
        return (Image) bundle.getSerializable(key);
    }

    public ImmutableParams getParams(String key) {
        return (ImmutableParams) bundle.getSerializable(key);
    }

}
