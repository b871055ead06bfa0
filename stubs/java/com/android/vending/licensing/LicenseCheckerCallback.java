package com.android.vending.licensing;

/**
 * Stand-in for the licensing library's callback interface (the library is not served here): the
 * answers of a licence check.
 */
public interface LicenseCheckerCallback
{
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/** Why a check could not be made. */
	enum ApplicationErrorCode
	{
		INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS, INVALID_PUBLIC_KEY, MISSING_PERMISSION
	}
}
