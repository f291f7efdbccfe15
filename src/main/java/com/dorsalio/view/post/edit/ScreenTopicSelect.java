/*
 * Item-selection screen over DtoGuild entries shown as GuildTab, with its list supplied by a
 * FragmentTopicSelect handed to the superclass. The public intent() always asks for single
 * selection and passes along the topics already selected.
 */
package com.dorsalio.view.post.edit;

import android.content.Intent;

import com.dorsalio.view.common.select.ScreenItemSelect;
import com.dorsalio.view.guild.list.GuildTab;

import java.util.List;

public class ScreenTopicSelect extends ScreenItemSelect<DtoGuild, GuildTab> {

  private static Intent intent(List<DtoGuild> selectedTopics, boolean multiselect) {
    return ScreenItemSelect.intent(ScreenTopicSelect.class, selectedTopics, multiselect);
  }

  public static Intent intent(List<DtoGuild> selectedTopics) {
    return intent(selectedTopics, false);
  }

  public ScreenTopicSelect() {
    super(new FragmentTopicSelect());
  }

}
