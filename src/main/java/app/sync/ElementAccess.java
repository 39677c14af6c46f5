package app.sync;

/**
 * Who may see an element: only its owner (private), friends it is shared with, holders of its
 * password, or everyone (public); the private and shared kinds also tell whether elements below
 * are shared or public.
 */
public enum ElementAccess {
	PRIVATE,
	PRIVATE_WITH_SHARED_SUBS,
	PRIVATE_WITH_PUBLIC_SUBS,
	PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS,
	SHARED,
	SHARED_WITH_PUBLIC_SUBS,
	SHARED_BY_PASSWORD,
	SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS,
	PUBLIC
}
