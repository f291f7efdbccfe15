/*
 * Ranks members from QUEEN down to GUEST, each constant giving a localized display name and an
 * authority set. Every getAuthorities call recurses to the next lower position, starting from a
 * fresh empty list at GUEST, and appends its own role on the way back, so a position holds its own
 * authority plus all below it.
 */
package com.dorsalio.domain.user;

import com.dorsalio.R;
import com.dorsalio.app.App;

import java.util.LinkedList;
import java.util.List;

public enum Position {
	QUEEN {
		@Override
		protected List<Authority> getAuthorities() {
			// The list returned from below is new for each call, so appending to it changes no
			// shared state; QUEEN ends with all twelve authorities.
			List<Authority> authorities = CAPTAIN.getAuthorities();
			authorities.add(Authority.ROLE_QUEEN);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			// Names come from string resources through App.str, so they follow the app's locale.
			return App.str(R.string.position_queen);
		}
	},
	
	CAPTAIN {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = ADVISER.getAuthorities();
			authorities.add(Authority.ROLE_CAPTAIN);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_captain);
		}
	},
	
	ADVISER {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = PREFECT.getAuthorities();
			authorities.add(Authority.ROLE_ADVISER);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_adviser);
		}
	},
	
	PREFECT {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = SUPERVISOR.getAuthorities();
			authorities.add(Authority.ROLE_PREFECT);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_prefect);
		}
	},
	
	SUPERVISOR {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = WRITER.getAuthorities();
			authorities.add(Authority.ROLE_SUPERVISOR);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_supervisor);
		}
	},
	
	WRITER {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = BLOGGER.getAuthorities();
			authorities.add(Authority.ROLE_WRITER);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_writer);
		}
	},
	
	BLOGGER {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = SOLDIER.getAuthorities();
			authorities.add(Authority.ROLE_BLOGGER);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_blogger);
	}
	},
	
	SOLDIER {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = WORKER.getAuthorities();
			authorities.add(Authority.ROLE_SOLDIER);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_soldier);
		}
	},
	
	WORKER {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = TEENAGE.getAuthorities();
			authorities.add(Authority.ROLE_WORKER);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_worker);
		}
	},
	
	TEENAGE {
		@Override
		protected List<Authority> getAuthorities() {
			// TEENAGE gets [ROLE_LARVAE, ROLE_BABY] from BABY and appends ROLE_TEENAGE, giving
			// three entries in lowest-first order.
			List<Authority> authorities = BABY.getAuthorities();
			authorities.add(Authority.ROLE_TEENAGE);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_teenage);
		}
	},
	
	BABY {
		@Override
		protected List<Authority> getAuthorities() {
			List<Authority> authorities = LARVAE.getAuthorities();
			authorities.add(Authority.ROLE_BABY);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_baby);
		}
	},
	
	LARVAE {
		@Override
		protected List<Authority> getAuthorities() {
			// LARVAE is the lowest position with any authority: GUEST returns an empty list, so
			// LARVAE holds only ROLE_LARVAE.
			List<Authority> authorities = GUEST.getAuthorities();
			authorities.add(Authority.ROLE_LARVAE);
			return authorities;
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_larvae);
		}
	},
	
	GUEST {
		@Override
		protected List<Authority> getAuthorities() {
			// A new list per call is what lets each higher position append without affecting other
			// callers.
			return new LinkedList<Authority>();
		}

		@Override
		public String getDisplayName() {
			return App.str(R.string.position_guest);
		}
	};
	
	public boolean hasAuthority(Authority authority) {
		// Rebuilds the list on every call and scans it, so WORKER has ROLE_WORKER, ROLE_TEENAGE,
		// ROLE_BABY and ROLE_LARVAE but not ROLE_SOLDIER, and GUEST has none.
		return getAuthorities().contains(authority);
	}
	
	/**
	 * Overrides must return a mutable list on each call, since the position above appends to it.
	 */
	protected abstract List<Authority> getAuthorities();
	public abstract String getDisplayName();
}
