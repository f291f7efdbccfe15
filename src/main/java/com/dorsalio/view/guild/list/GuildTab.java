/*
 * Enumerates the three guild list tabs. Each tab supplies a label, a request parameter value, a
 * hint icon and hint text. getHelper builds a SelectGroup.ViewHelper that turns tab names back
 * into constants and decides which tabs are offered. MINE is offered only when a credential
 * exists.
 */
package com.dorsalio.view.guild.list;

import android.graphics.drawable.Drawable;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.common.view.CvIcon;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.view.post.edit.SelectGroup;

public enum GuildTab implements SelectGroup.Tab {

    MINE {
        @Override
        public int getLabelResId(){
            return R.string.tab_guild_mine;
        }

        @Override
        public String getParamValue(){
            // getParamValue returns the lowercase string that identifies this tab in a request,
            // for example "mine" for MINE.
            return "mine";
        }

        @Override
        public Drawable getHintIconDrawable(){
            // MINE is the only tab whose hint uses the new-post icon sized by the fonticon_button
            // dimension. FEATURED and ALL share the follow button image.
            return CvIcon.cv_post_new.drawable().sizeRes(R.dimen.fonticon_button);
        }

        @Override
        public int getHintResId(){
            return R.string.label_post_to_guild_banana;
        }
    },

    FEATURED{
        @Override
        public int getLabelResId(){
            return R.string.tab_guild_featured;
        }

        @Override
        public String getParamValue(){
            return "featured";
        }

        @Override
        public Drawable getHintIconDrawable(){
            return Ui.drawable(R.drawable.btn_follow_off);
        }

        @Override
        public int getHintResId(){
            // FEATURED and ALL share the same join hint text; MINE uses a post hint instead.
            return R.string.label_join_guild_banana;
        }
    },

    ALL {
        @Override
        public int getLabelResId(){
            return R.string.tab_guild_all;
        }

        @Override
        public String getParamValue(){
            return "all";
        }

        @Override
        public Drawable getHintIconDrawable(){
            return Ui.drawable(R.drawable.btn_follow_off);
        }

        @Override
        public int getHintResId(){
            return R.string.label_join_guild_banana;
        }
    };

    public abstract Drawable getHintIconDrawable();

    public abstract int getHintResId();

    /**
     * A new helper is created on each call, and bundleKey decides where the selected tab is saved
     * and restored.
     */
    public static SelectGroup.ViewHelper<GuildTab> getHelper(String bundleKey){
        return new SelectGroup.ViewHelper<GuildTab>(bundleKey) {

            @Override
            public GuildTab getTab(String groupName){
                // groupName must match a constant name exactly, for example "ALL"; anything else
                // makes valueOf throw.
                return GuildTab.valueOf(groupName);
            }

            @Override
            public GuildTab[] getAll(){
                // Signed-out users see two tabs, FEATURED then ALL. When a credential exists, MINE
                // is added first, giving three.
                GuildTab[] tabs = {FEATURED, ALL};
                if (Credential.getInstance().exists()) {
                    tabs = new GuildTab[]{MINE, FEATURED, ALL};
                }

                return tabs;
            }
        };
    }

}
