/*
 * Tracks how many units have been used against a maximum, split into a free portion and a charged
 * portion. setMaxCount and setUsed recompute the derived totals, remaining counts and flags in a
 * fixed order, and each derived field dispatches its AppDataKey only when it changes. A maxCount
 * of -1 means no cap, below -1 means the limit is always exceeded, and a freeLimit of -1 lets the
 * free portion take the whole maximum.
 */
package app.model2;

import app.ui3.ObserverRegistry;
import app.model4.AppDataKey;

public class Quota extends ObserverRegistry {

	public int maxCount, used, chargeLimit, totalLimit, requested, delayUsed, totalLeft, freeTotal, freeUsed, freeLeft, chargeTotal, chargeUsed, chargeLeft, freeLimit;
	public boolean isFree, isUnlimited, isExceedLimit;

	public Quota() {
		maxCount = used = chargeLimit = totalLimit = requested = delayUsed = totalLeft = freeTotal = freeUsed = freeLeft = chargeTotal = chargeUsed = chargeLeft = freeLimit = 0;
		isFree = isUnlimited = isExceedLimit = false;
	}

	public boolean canAccumulate(boolean free, int pCount) {
		if (pCount < 1) pCount = 1;

		if (isExceedLimit) return false;

		if (isFree) return true;

		// A free request must fit in freeLeft; a paid one passes when unlimited, otherwise it must
		// fit in freeLeft plus chargeLeft. With freeLeft 2, chargeLeft 3 and pCount 4, only a paid
		// request succeeds.
		return free ? pCount <= freeLeft : (isUnlimited ? true : pCount <= (freeLeft + chargeLeft));
	}

	public boolean isFreeLimitReached() {
		if (isFree) return false;

		if (chargeLimit > 0 && chargeLimit == freeLeft) return true;

		if (totalLimit > 0 && totalLimit == freeLeft) return true;

		return false;
	}

	public void setUsed(int pCount) {
		if (pCount != used) {
			used = pCount;

			// freeLeft and freeUsed read freeTotal, and chargeUsed and chargeLeft read
			// chargeTotal, so those totals must already match maxCount.
			updateTotalLeft();
			updateFreeLeft();
			updateFreeUsed();
			updateChargeUsed();
			updateChargeLeft();
			updateExceedLimit();

			dispatch(AppDataKey.Accumulate);
		}
	}

	public final void updateChargeLeft() {
		int leftVal = 0;

		if (chargeTotal > 0) {
			// With chargeTotal 5, maxCount 10 and used 7, three charged units remain: min(5, 3).
			leftVal = Math.min(chargeTotal, maxCount - used);
		}

		leftVal = leftVal > 0 ? leftVal : 0;

		if (leftVal != chargeLeft) {
			chargeLeft = leftVal;
			dispatch(AppDataKey.ChargeLeft);
		}
	}

	public final void updateChargeTotal() {
		int chgTotal = 0;

		if (maxCount > 0) {
			if (freeLimit != -1) {
				chgTotal = maxCount - (freeTotal < 0 ? 0 : freeTotal);
			}
		}

		if (chgTotal != chargeTotal) {
			chargeTotal = chgTotal;
			dispatch(AppDataKey.ChargeTotal);
		}

		updateChargeUsed();
		updateChargeLeft();
	}

	public final void updateChargeUsed() {
		int chgUsed = 0;
		if (used > 0 && freeLimit != -1) {
			// With used 8 and freeTotal 5, chargeUsed is 3.
			chgUsed = used - (freeTotal < 0 ? 0 : freeTotal);
			chgUsed = chgUsed >= 0 ? chgUsed : 0;
		}

		if (chgUsed != chargeUsed) {
			chargeUsed = chgUsed;
			dispatch(AppDataKey.ChargeUsed);
		}
	}

	public void setDelayUsed(int pCount) {
		if (pCount != delayUsed) {
			delayUsed = pCount;
			dispatch(AppDataKey.DelayUsed);
		}
	}

	public final void updateFreeLeft() {
		int leftVal = 0;
		if (used >= 0 && freeTotal > 0) {
			leftVal = freeTotal - used;
		}

		leftVal = leftVal > 0 ? leftVal : 0;

		if (leftVal != freeLeft) {
			freeLeft = leftVal;
			dispatch(AppDataKey.FreeLeft);
		}
	}

	public final void updateFreeTotal() {
		int freeVal = freeLimit;

		if (maxCount >= -1) {
			if (maxCount >= 0) {
				// With maxCount 10, a freeLimit of 15 or -1 becomes a freeTotal of 10; with
				// maxCount -1 the freeLimit stays as it is.
				if (freeVal > maxCount || freeVal == -1) {
					freeVal = maxCount;
				}
			}
		} else {
			freeVal = 0;
		}

		if (freeVal != freeTotal) {
			freeTotal = freeVal;
			dispatch(AppDataKey.FreeTotal);
		}

		updateFreeLeft();
		updateFreeUsed();
		updateChargeTotal();
	}

	public final void updateFreeUsed() {
		int fUsed = used;
		if (fUsed >= 0) {
			if (freeTotal >= 0 && fUsed >= freeTotal) fUsed = freeTotal;
		} else fUsed = 0;

		if (fUsed != freeUsed) {
			freeUsed = fUsed;
			dispatch(AppDataKey.FreeUsed);
		}
	}

	public final void updateExceedLimit() {
		// A maxCount of 0 is always exceeded, a positive one only when used equals it exactly, and
		// -1 never.
		boolean lExceed = maxCount == 0;

		if (maxCount >= -1) {
			if (maxCount > 0 && maxCount == used) lExceed = true;
		} else {
			lExceed = true;
		}

		if (lExceed != isExceedLimit) {
			isExceedLimit = lExceed;
			dispatch(AppDataKey.IsExceedLimit);
		}
	}

	public final void updateIsFree() {
		boolean lFree = freeLimit == -1 && maxCount == -1;

		if (lFree != isFree) {
			isFree = lFree;
			dispatch(AppDataKey.IsFree);
		}
	}

	public final void updateIsUnlimited() {
		boolean lUnlimited = freeLimit != -1 && maxCount == -1;

		if (lUnlimited != isUnlimited) {
			isUnlimited = lUnlimited;
			dispatch(AppDataKey.IsUnlimited);
		}
	}

	public void setMaxCount(int pCount) {
		if (pCount != maxCount) {
			maxCount = pCount;

			updateTotalLeft();
			updateFreeTotal();
			updateChargeTotal();
			updateIsFree();
			updateIsUnlimited();
			updateExceedLimit();

			dispatch(AppDataKey.MaxCount);
		}
	}

	public void setRequested(int pCount) {
		if (pCount != requested) {
			requested = pCount;
			dispatch(AppDataKey.Requested);
		}
	}

	public final void updateTotalLeft() {
		int leftVal = -1;

		// totalLeft stays -1 for no cap; otherwise it is the remaining count floored at 0, or 0
		// when maxCount is not positive.
		if (maxCount != -1) {
			if (maxCount > 0 && used >= 0) {
				leftVal = Math.max(0, maxCount - used);
			} else leftVal = 0;
		}

		if (leftVal != totalLeft) {
			totalLeft = leftVal;
			dispatch(AppDataKey.TotalLeft);
		}
	}

}
