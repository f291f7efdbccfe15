package com.dorsalio.view.member.view;

import java.io.Serializable;

/**
 * One guild in which a member is master or elder. Pending is null when the server leaves it out;
 * true marks an appointment not yet taken up.
 */
public class MemberRankDetailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Boolean pending;
	private String name;

	public MemberRankDetailDto(Long id, Boolean pending, String name) {
		this.id = id;
		this.pending = pending;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public Boolean getPending() {
		return pending;
	}

	public String getName() {
		return name;
	}
}
