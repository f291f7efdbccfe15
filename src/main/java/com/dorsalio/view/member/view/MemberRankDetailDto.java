package com.dorsalio.view.member.view;

/**
 * One guild in which a member is master or elder. Nothing reads its values, so none are kept.
 */
public class MemberRankDetailDto {

	public MemberRankDetailDto(Long id, Boolean pending, String name) {
	}
}
