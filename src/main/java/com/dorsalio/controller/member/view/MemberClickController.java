/*
 * A click listener built from a context and a user id that may be null, both kept in fields.
 */
package com.dorsalio.controller.member.view;

import android.content.Context;
import android.view.View;

public class MemberClickController implements View.OnClickListener {
  private Context context;
  private Long userId;

  public MemberClickController(Context context, Long userId) {
    this.context = context;
    this.userId = userId;
  }

  @Override
  public void onClick(View v) {
  }
}
