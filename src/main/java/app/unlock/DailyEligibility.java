/*
 * Gates daily unlocks. A page qualifies only when daily mode is enabled, its offset's image key is
 * absent from the stored preferences, and its offset is a multiple of the daily period.
 */
package app.unlock;

import app.attrs.AppServices;
import app.image.DailyImageRepository;

import com.galratec.sandbox.actors.TickTracker;

public class DailyEligibility {
	private final DailyImageRepository unlockStore;
	public DailyEligibility(DailyImageRepository unlockStore) {
		this.unlockStore = unlockStore;
	}
	private boolean isDayBoundary(long offset) {
		// With a period of 7, offsets 0 and 14 qualify and 15 does not.
		return offset % AppServices.config.getDailyPeriod() == 0L;
	}
	public boolean isUnlocked(TickTracker.TickEntry page) {
		String key = DailyImageRepository.toImageKey(page.getOffset());
		return unlockStore.getPreferences().contains(key);
	}
	public boolean canUnlock(TickTracker.TickEntry page) {
		return AppServices.config.isDailyEnabled() && !isUnlocked(page) && isDayBoundary(page.getOffset());
	}
}
