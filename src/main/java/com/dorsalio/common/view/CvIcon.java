/*
 * Declares the app's icons as named aliases of glyphs from two Material icon fonts and plugs them
 * into Iconify. Each constant's constructor files it under the class of its font icon. register
 * later wraps each font module so that Iconify sees this enum's keys instead of the font's own. A
 * constant can be used as markup text, as a drawable, or through color as a tinted Spec.
 */
package com.dorsalio.common.view;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.IconFontDescriptor;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.dorsalio.app.App;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Two constants may share a glyph, e.g. cv_level and cv_star_filled both show md_star, yet keep
 * distinct keys.
 */
public enum CvIcon implements IconSpec {

    cv_menu(MaterialIcons.md_menu),
    cv_post(MaterialCommunityIcons.mdi_note),
    cv_guild(MaterialIcons.md_flag),
    cv_account(MaterialIcons.md_account_box),
    cv_highlight(MaterialIcons.md_flash_on),
    cv_conversation(MaterialIcons.md_chat),
    cv_post_view(MaterialIcons.md_visibility),
    cv_comment(MaterialIcons.md_comment),
    cv_guild_member(MaterialCommunityIcons.mdi_account),
    cv_search(MaterialIcons.md_search),
    cv_edit(MaterialIcons.md_edit),
    cv_message_new(MaterialIcons.md_send),
    cv_post_new(MaterialIcons.md_note_add),
    cv_menu_left(MaterialCommunityIcons.mdi_menu_left),
    cv_menu_right(MaterialCommunityIcons.mdi_menu_right),
    cv_pin(MaterialCommunityIcons.mdi_pin),
    cv_level(MaterialIcons.md_star),
    cv_rank(MaterialIcons.md_flag),
    cv_share(MaterialIcons.md_share),
    cv_manage(MaterialIcons.md_settings),
    cv_star_filled(MaterialIcons.md_star),
    cv_star_empty(MaterialIcons.md_star_border),
    cv_marker(MaterialCommunityIcons.mdi_map_marker),
    cv_android(MaterialIcons.md_android),
    cv_logout(MaterialCommunityIcons.mdi_logout);

    private Icon delegate;

    CvIcon(Icon delegate) {
        this.delegate = delegate;
        // Runs as each constant is created, so by the time register is called every constant is
        // already grouped under its font class.
        AbstractModule.register(this);
    }

    public Spec color(int colorResId) {
        return new Spec(this, colorResId);
    }

    @Override
    public String key() {
        // Iconify keys use hyphens, so cv_menu becomes "cv-menu".
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return delegate.character();
    }

    /**
     * Builds Iconify markup, e.g. cv_menu gives "{cv-menu}", which an IconTextView renders as that
     * glyph.
     */
    public String text() {
        return "{" + key() + "}";
    }

    @Override
    public IconDrawable drawable() {
        // Built with the application context, so the drawable does not hold on to an activity.
        return new IconDrawable(App.context(), this);
    }

    /**
     * Registers the icon fonts with Iconify; must be called before the icons are used.
     */
    public static void register() {
        Iconify.with(
                new AbstractModule(new MaterialModule(), MaterialIcons.class))
                .with(new AbstractModule(new MaterialCommunityModule(), MaterialCommunityIcons.class)
        );
    }

    /**
     * Same icon with a color resource; only the drawable is tinted, while key and character come
     * from the original constant.
     */
    public class Spec implements IconSpec {
        private CvIcon origIcon;
        private int color;

        private Spec(CvIcon origIcon, int color) {
            this.origIcon = origIcon;
            this.color = color;
        }

        @Override
        public IconDrawable drawable() {
            return origIcon.drawable().colorRes(color);
        }

        @Override
        public String key() {
            return origIcon.key();
        }

        @Override
        public char character() {
            return origIcon.character();
        }
    }

    /**
     * Stands in for a font module: it reuses the font file of the wrapped module but lists the
     * CvIcon constants registered for one icon class as that font's characters.
     */
    private static class AbstractModule implements IconFontDescriptor {

        /**
         * Keyed by MaterialIcons or MaterialCommunityIcons, depending on each constant's delegate;
         * filled during enum initialization.
         */
        private static Map<Class<? extends Icon>, List<CvIcon>> iconMap = new HashMap<>();
        private IconFontDescriptor delegate;
        private Class<? extends Icon> iconClass;

        static void register(CvIcon icon) {
            Class<? extends Icon> iconClass = icon.delegate.getClass();
            List<CvIcon> icons = iconMap.get(iconClass);
            if (icons == null) {
                icons = new LinkedList<>();
                iconMap.put(iconClass, icons);
            }
            icons.add(icon);
        }

        AbstractModule(IconFontDescriptor delegate, Class<? extends Icon> iconClass) {
            this.delegate = delegate;
            this.iconClass = iconClass;
        }

        @Override
        public String ttfFileName() {
            return delegate.ttfFileName();
        }

        @Override
        public Icon[] characters() {
            // Gives Iconify every CvIcon whose delegate belongs to this font, e.g. cv_post is
            // listed for the MaterialCommunityIcons module.
            List<CvIcon> icons = iconMap.get(iconClass);
            return icons.toArray(new CvIcon[icons.size()]);
        }
    }
}
