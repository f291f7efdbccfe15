/*
 * Role flags granted by Position, which stacks them rank by rank.
 */
package com.dorsalio.domain.user;

public enum Authority {
	ROLE_QUEEN,
	ROLE_CAPTAIN,
	ROLE_ADVISER,
	ROLE_PREFECT,
	ROLE_SUPERVISOR,
	ROLE_WRITER,
	ROLE_BLOGGER,
	ROLE_SOLDIER,
	ROLE_WORKER,
	ROLE_TEENAGE,
	ROLE_BABY,
	ROLE_LARVAE
	
}
