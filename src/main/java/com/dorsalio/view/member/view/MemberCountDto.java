/*
 * Holds four per-member totals (posts, comments, votes and profile views) as a serializable value
 * that is set once through the constructor and only read back afterwards.
 */
package com.dorsalio.view.member.view;

import java.io.Serializable;

public class MemberCountDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are boxed Longs, so a count passed in as null stays null and comes back null from
	 * its getter.
	 */
	private Long postCount;
	private Long commentCount;
	private Long voteCount;
	private Long profileViewCount;

	public MemberCountDto(Long postCount, Long commentCount, Long voteCount, Long profileViewCount) {
		this.postCount = postCount;
		this.commentCount = commentCount;
		this.voteCount = voteCount;
		this.profileViewCount = profileViewCount;
	}

	public Long getPostCount() {
		return postCount;
	}

	public Long getCommentCount() {
		return commentCount;
	}

	public Long getVoteCount() {
		return voteCount;
	}

	public Long getProfileViewCount() {
		return profileViewCount;
	}
}
