/*
 * Holds a player's saved progress in memory and round-trips it through JSON. toString builds the
 * document, toEncryptedBytes XORs it with getXorKey, and load reverses both and refills the
 * collections. Mutators and the change callback from specialImages and hiddenPictures go through
 * flushIfEnabled, which notifies the SaveCallback while autoFlush is on. The coin balance lives in
 * the DataSaveManager; this class only logs analytics and replays coin entries into it. Each list
 * is locked on itself, and its getters hand out copies, while mergeFrom folds another save into
 * this one.
 */
package app.attrs;

import com.badlogic.gdx.utils.Array;
import com.galratec.sandbox.Utils.NamedTimestamp;
import com.galratec.sandbox.Utils.Tally;
import com.galratec.sandbox.Utils.TimedMark;
import com.galratec.sandbox.Utils.TimestampedCache;
import com.galratec.sandbox.Utils.UniqueItemSet;
import com.galratec.sandbox.rewards.CoinAddType;
import com.galratec.sandbox.rewards.CoinRemoveType;
import com.galratec.sandbox.tools.DataSave.DataSaveManager;
import com.galratec.sandbox.tools.DataSave.StringSets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.ChangeListener2;
import app.sdk.SaveCallback;

public class SaveData implements app.sdk.SaveData, ChangeListener2 {

	/**
	 * Zero means unset: getTime reports it as -1, and mergeDailyCalendar treats zero as having no
	 * launch day yet.
	 */
	private long firstDailyQuestLaunchDay;

	private final String oneTimeEventsKey = "oneTimeEvents";
	private final String specialImageKey = "specialImage";
	private final String numberKey = "number";
	private final String synchronizeSettingsKey = "synchronizeSettings";

	private final ArrayList boughtPictures;
	private final ArrayList finishedPictures;
	private final ArrayList dailyPictures;


	private final StringSets mapProgress;
	private final Array oneTimeEvents;



	private final UniqueItemSet specialImages;
	private final TimestampedCache hiddenPictures;
	/**
	 * NamedTimestamp coin entries, filled by load and written back by toString; mergeFrom replays
	 * another save's entries into dataSave without adding them here.
	 */
	private final ArrayList coins;
	/**
	 * Maps a Long day key to a Long offset. Keys must be Long objects so that getOffset's
	 * autoboxed lookup matches, which is why load converts the JSON keys with Long.valueOf.
	 */
	private final Map dailyCalendar;

	private boolean dirty = false;
	/**
	 * When false, flushIfEnabled does nothing, so changes are not reported until flush is called
	 * directly.
	 */
	private boolean autoFlush = true;
	private final SaveCallback saveListener;

	protected DataSaveManager dataSave;

	public SaveData(SaveCallback saveListener, DataSaveManager dataSave) {
		boughtPictures = new ArrayList();
		finishedPictures = new ArrayList();
		dailyPictures = new ArrayList();
		mapProgress = new StringSets();
		oneTimeEvents = new Array();
		// Both helpers receive this object as their ChangeListener2, whose onChanged flushes.
		specialImages = new UniqueItemSet(this);
		hiddenPictures = new TimestampedCache(this);
		coins = new ArrayList();
		dailyCalendar = new HashMap();


		this.saveListener = saveListener;
		this.dataSave = dataSave;
	}



	private void setDirty(boolean dirty) {
		this.dirty = dirty;

	}

	/**
	 * Each byte is XORed with the key repeated cyclically; a 5-byte input with a 3-byte key uses
	 * key bytes 0,1,2,0,1. Running it twice with the same key restores the input, so one method
	 * both encodes and decodes.
	 */
	private byte[] xorCipher(byte[] data, byte[] key) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		return out;
	}

	/**
	 * Adopts the other save's launch day if it is positive and ours is unset or later, with ties
	 * included. For a day present in both saves with different offsets, the larger offset stays
	 * under that day and the smaller is also stored under launch day plus that smaller offset.
	 * Days only the other save has are copied as they are.
	 */
	private void mergeDailyCalendar(SaveData save) {
		long offsetTime = save.firstDailyQuestLaunchDay;
		boolean earlierLaunch = false;
		if (offsetTime > 0 && (this.firstDailyQuestLaunchDay == 0 || offsetTime <= this.firstDailyQuestLaunchDay)) {
			this.firstDailyQuestLaunchDay = offsetTime;
			earlierLaunch = true;
		}


		Set<Map.Entry<Long, Long>> saveSet = save.getValues().entrySet();
		for (Map.Entry<Long, Long> entry : saveSet) {
			Long serverVal = (Long) dailyCalendar.get(entry.getKey());
			if (serverVal != null) {
				if (!serverVal.equals(entry.getValue())) {
					long lowTimestamp = Math.min(serverVal, entry.getValue());
					dailyCalendar.put(firstDailyQuestLaunchDay + lowTimestamp, lowTimestamp);
					dailyCalendar.put(entry.getKey(), Math.max(serverVal, entry.getValue()));
				}
			} else {
				dailyCalendar.put(entry.getKey(), entry.getValue());
			}
		}

		// The offsets are relative to the launch date
		if (earlierLaunch) {
			// After an earlier launch day is adopted, every entry whose key is not launch day plus
			// its value is moved there; with launch 100, entry 105→3 becomes 103→3. The loop walks
			// a copy because the live map changes inside it.
			Map localValues = new HashMap(dailyCalendar);
			Set<Map.Entry<Long, Long>> localSet = localValues.entrySet();
			for (Map.Entry<Long, Long> entry : localSet) {
				// The right side is a primitive long, so the Long value is unboxed and compared
				// numerically, not by identity.
				if (entry.getValue() != entry.getKey() - firstDailyQuestLaunchDay) {
					dailyCalendar.remove(entry.getKey());
					dailyCalendar.put(firstDailyQuestLaunchDay + entry.getValue(), entry.getValue());
				}
			}
		}

	}

	public Array getOneTimeEvents() {
		return oneTimeEvents;
	}


	public void flushIfEnabled() {
		if (autoFlush) flush();
	}

	public void addOneTimeEvent(String event) {
		// With false, contains compares by equals, so an event already present is never added
		// twice.
		if (!oneTimeEvents.contains(event, false))
			oneTimeEvents.add(event);
	}



	public byte[] toEncryptedBytes() {
		// getBytes here and new String in load both use the platform default charset, so both must
		// run under the same charset for the bytes to round-trip.
		return xorCipher(toString().getBytes(), getXorKey());
	}

	@Override
	public void onChanged() {
		flushIfEnabled();
	}

	@Override
	public StringSets getSlots() {
		return mapProgress;
	}

	@Override
	public void setTime(long offsetTime) {
		firstDailyQuestLaunchDay = offsetTime;
	}

	@Override
	public void setEnabled(boolean enabled) {
		autoFlush = enabled;
	}

	@Override
	public void setName(String id) {
		// Adds id to the purchase list only if it is absent; a duplicate returns before the
		// "UnlockPremium" analytics event and the flush.
		synchronized (boughtPictures) {
			for (Iterator it = boughtPictures.iterator(); it.hasNext(); ) {
				String item = (String) it.next();
				if (id.contentEquals(item)) return;
			}
			boughtPictures.add(id);
			AppServices.analytics.logEvent("UnlockPremium");
			flushIfEnabled();
		}
	}

	@Override
	public Map getValues() {
		return dailyCalendar;
	}

	@Override
	public void flush() {
		if (saveListener != null) saveListener.onSaved();
	}

	@Override
	public long getTime() {
		return firstDailyQuestLaunchDay == 0 ? -1 : firstDailyQuestLaunchDay;
	}

	@Override
	public ArrayList getHistory() {
		// The copy is taken under the lock so callers can iterate it without holding the lock.
		synchronized (dailyPictures) {
			return new ArrayList(dailyPictures);
		}
	}

	@Override
	public void spendCoins(int num, CoinRemoveType cause, String data) {
		AppServices.analytics.logCoinsRemoved(cause, num, data);
		// dataSave keeps the balance, so spending is recorded as adding the negated amount after
		// the analytics log.
		dataSave.addCoins(-num);
	}

	@Override
	public void removeKey(String id) {
		synchronized (finishedPictures) {
			// Removes every match; the i-- makes up for the shift after a removal, so [a, a, b]
			// with id a ends as [b].
			for (int i = 0; i < finishedPictures.size(); i++) {
				if (id.contentEquals((CharSequence) finishedPictures.get(i))) {
					finishedPictures.remove(i--);
				}
			}
			flushIfEnabled();
		}
	}

	@Override
	public void setKeys(Set newMap) {
		// An empty set returns without flushing. Each element goes through
		// ArrayList.remove(Object), which drops only its first equal occurrence.
		if (newMap.size() == 0) return;
		synchronized (finishedPictures) {
			for (Iterator it = newMap.iterator(); it.hasNext(); ) {
				finishedPictures.remove((String) it.next());
			}
			flushIfEnabled();
		}
	}

	@Override
	public ArrayList getKeys() {
		synchronized (finishedPictures) {
			return new ArrayList(finishedPictures);
		}
	}

	@Override
	public UniqueItemSet getWallet() {
		return specialImages;
	}

	@Override
	public void addCoins(int num, CoinAddType cause) {
		AppServices.analytics.logCoinsAdded(cause, num);
		dataSave.addCoins(num);
	}

	@Override
	public ArrayList getPurchases() {
		synchronized (boughtPictures) {
			return new ArrayList(boughtPictures);
		}
	}

	@Override
	public long getOffset(long day) {
		Long retval = (Long) dailyCalendar.get(day);
		return retval != null ? retval.longValue() : -1L;
	}

	@Override
	public void setRange(long day, long position) {
		// Unlike the list mutators, this does not call flushIfEnabled.
		dailyCalendar.put(day, position);
	}

	@Override
	public int getCoins() {
		return dataSave.getCoins();
	}


	@Override
	public void setItems(ArrayList newMap) {
		synchronized (dailyPictures) {
			// Only ids not yet present are appended, and the flush runs only when at least one was
			// added.
			boolean changed = false;
			for (Iterator it = newMap.iterator(); it.hasNext(); ) {
				String imgKey = (String) it.next();
				if (!dailyPictures.contains(imgKey)) {
					dailyPictures.add(imgKey);
					changed = true;
				}
			}
			if (changed) flushIfEnabled();
		}
	}


	@Override
	public boolean hasKey(String id) {
		synchronized (finishedPictures) {
			for (Iterator it = finishedPictures.iterator(); it.hasNext(); ) {
				String item = (String) it.next();
				if (id.contentEquals(item)) return true;
			}
		}
		return false;
	}

	@Override
	public void deleteKey(String newKey) {
		// Works like a one-item setItems: appends newKey to dailyPictures if it is absent and
		// flushes only then.
		synchronized (dailyPictures) {
			for (Iterator it = dailyPictures.iterator(); it.hasNext(); ) {
				String item = (String) it.next();
				if (newKey.contentEquals(item)) return;
			}
			dailyPictures.add(newKey);
			flushIfEnabled();
		}
	}


	/**
	 * Runs in this order: calendar, coin replay, purchases, finished ids, hidden-picture marks,
	 * map progress, one-time events. Nothing already in this save is removed. It marks the save
	 * dirty but does not flush.
	 */
	public void mergeFrom(SaveData save) {
		mergeDailyCalendar(save);


		ArrayList<NamedTimestamp> otherCoins = save.getCoinEntries();
		for (NamedTimestamp stamp : otherCoins) {
			// Each entry becomes a Tally in dataSave, with the long timestamp narrowed to int;
			// this.coins itself is left unchanged.
			dataSave.addTransaction(new Tally(stamp.getName(), (int) stamp.getTimestamp(), 0));
		}

		ArrayList purchases = new ArrayList();
		// Takes a set difference by contentEquals: a fresh copy of our purchases is scanned for
		// each incoming id, and only ids we lack are appended under the lock.
		choiceLoop:
		for (String purchased : (ArrayList<String>) save.getPurchases()) {
			for (String ourPurchased : (ArrayList<String>) getPurchases()) {
				if (purchased.contentEquals(ourPurchased))
					continue choiceLoop;
			}
			purchases.add(purchased);
		}
		synchronized (boughtPictures) {
			boughtPictures.addAll(purchases);
		}

		ArrayList finished = new ArrayList();
		finishLoop:
		for (String pclear : (ArrayList<String>) save.getKeys()) {
			for (String ourClear : (ArrayList<String>) getKeys()) {
				if (pclear.contentEquals(ourClear))
					continue finishLoop;
			}
			finished.add(pclear);
		}

		synchronized (finishedPictures) {
			finishedPictures.addAll(finished);
		}


		hiddenPictures.putAll(save.getHiddenPictureStore().snapshot());

		mapProgress.addAllPrimary(save.getSlots().copyPrimary());
		mapProgress.addAllSecondary(save.getSlots().getSecondary());

		Array<String> obEvents = save.getOneTimeEvents();
		for (String event : obEvents) addOneTimeEvent(event);

		setDirty(true);
	}

	/**
	 * Returns the live list, unlike the copying getters above.
	 */
	public ArrayList getCoinEntries() {
		return coins;
	}

	protected TimestampedCache getHiddenPictureStore() {
		return hiddenPictures;
	}

	/**
	 * Both toEncryptedBytes and load use this key, so changing it makes previously saved bytes
	 * unreadable.
	 */
	public byte[] getXorKey() {
		return "SAVE_KEY_PLACEHOLDER".getBytes();
	}

	/**
	 * Only boughtPictures, oneTimeEvents and coins are cleared first; the other collections keep
	 * what they hold and gain the loaded entries. An empty decoded string leaves those three empty
	 * and skips marking the save dirty.
	 */
	public void load(byte[] bytes, boolean annotate) {
		String data = new String(xorCipher(bytes, getXorKey()));
		boughtPictures.clear();
		oneTimeEvents.clear();
		coins.clear();
		if (!data.isEmpty()) {
			try {
				JSONObject json = new JSONObject(data);
				// The first three sections each have their own catch, so a missing or bad launch
				// day, calendar or event list is reported and loading goes on.
				try {
					firstDailyQuestLaunchDay = json.getLong("firstDailyQuestLaunchDay");
				} catch (Exception ex) {
					ex.printStackTrace();
					AppServices.errorReporter.report(ex);
				}
				try {
					JSONObject dailyVals = json.getJSONObject("dailyCalendar");
					Iterator<String> it = dailyVals.keys();
					while (it.hasNext()) {
						String key = it.next();
						long value = dailyVals.getLong(key);
						dailyCalendar.put(Long.valueOf(key), value);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					AppServices.errorReporter.report(ex);
				}
				try {
					if (json.has(oneTimeEventsKey)) {
						JSONObject subjson = json.getJSONObject(oneTimeEventsKey);
						Iterator<String> it = subjson.keys();
						while (it.hasNext()) {
							String key = it.next();
							oneTimeEvents.add(key);

						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					AppServices.errorReporter.report(ex);
				}

				// From here on, the sections share the outer catch. A missing "boughtPictures",
				// "finishedPictures" or "dailyPictures" object throws JSONException, which is
				// reported and skips all later sections.
				Iterator it3 = json.getJSONObject("boughtPictures").keys();
				List<String> boughtKeys = new ArrayList();
				while (it3.hasNext()) {
					String key = (String) it3.next();
					boughtKeys.add(key);

				}
				synchronized (boughtPictures) {
					boughtPictures.addAll(boughtKeys);
				}
				it3 = json.getJSONObject("finishedPictures").keys();
				List<String> finishedKeys = new ArrayList();

				while (it3.hasNext()) {
					String key = (String) it3.next();
					finishedKeys.add(key);
				}

				synchronized (finishedPictures) {
					finishedPictures.addAll(finishedKeys);
				}

				it3 = json.getJSONObject("dailyPictures").keys();
				List<String> dailyPicKeys = new ArrayList();

				while (it3.hasNext()) {
					String key = (String) it3.next();
					dailyPicKeys.add(key);
				}

				synchronized (dailyPictures) {
					dailyPictures.addAll(dailyPicKeys);
				}

				if (json.has("coins")) {
					JSONObject subjson = json.getJSONObject("coins");
					it3 = subjson.keys();
					List<NamedTimestamp> coinKeys = new ArrayList();

					while (it3.hasNext()) {
						String key = (String) it3.next();
						NamedTimestamp amount = new NamedTimestamp(key, subjson.getLong(key));
						coinKeys.add(amount);
						// Each coin entry is also replayed into dataSave when one was supplied, as
						// the same kind of Tally that mergeFrom builds.
						if (dataSave != null) {
							dataSave.addTransaction(new Tally(amount.getName(), (int) amount.getTimestamp(), 0));
						}
					}

					coins.addAll(coinKeys);
				}

				if (json.has(specialImageKey)) {
					it3 = json.getJSONObject(specialImageKey).keys();
					HashSet<Integer> choices = new HashSet<>();

					while (it3.hasNext()) {
						String img = (String) it3.next();
						// Keys are written as Integer strings. A non-numeric key throws
						// NumberFormatException, which the outer catch rethrows with the whole
						// decoded text.
						choices.add(Integer.parseInt(img));
					}

					specialImages.addAll(choices);
				}


				if (json.has("hiddenPictures")) {
					JSONObject subjson = json.getJSONObject("hiddenPictures");
					it3 = subjson.keys();
					HashMap<String, TimedMark> stamps = new HashMap<>();
					while (it3.hasNext()) {
						String key = (String) it3.next();
						JSONObject valueObject = subjson.getJSONObject(key);
						// Each mark needs a boolean "value" and a long "updated", matching what
						// toString writes.
						TimedMark value = new TimedMark();
						value.setFlag(valueObject.getBoolean("value"));
						value.setTimestamp(valueObject.getLong("updated"));
						stamps.put(key, value);
					}
					hiddenPictures.putAll(stamps);
				}


				// boughtMaps feed the primary set of mapProgress, and finishedMaps the secondary
				// set.
				if (json.has("boughtMaps")) {
					it3 = json.getJSONObject("boughtMaps").keys();

					synchronized (mapProgress) {
						while (it3.hasNext()) {
							String key = (String) it3.next();
							mapProgress.addPrimary(key);
						}
					}
				}


				if (json.has("finishedMaps")) {
					it3 = json.getJSONObject("finishedMaps").keys();

					synchronized (mapProgress) {
						while (it3.hasNext()) {
							String key = (String) it3.next();
							mapProgress.addSecondary(key);
						}
					}
				}


			} catch (JSONException ex) {
				ex.printStackTrace();
				AppServices.errorReporter.report(ex);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				AppServices.errorReporter.report(ex);
				throw new RuntimeException("Save data has an invalid number in it: " + data, ex);
			}

			// Also runs after a reported JSONException, so a partly read save is still marked
			// dirty unless annotate is true.
			if (!annotate) setDirty(true);
		}
	}

	@Override
	public String toString() {


		// Each list or set becomes a JSON object whose keys are the items and whose values are the
		// string "true", so duplicate list items collapse into one key. Coins map name to
		// timestamp, and the calendar maps the day as a string to its offset. These key names must
		// match the ones load reads.
		try {
			JSONObject json = new JSONObject();
			JSONObject choicesSub = new JSONObject();
			JSONObject backlogSub = new JSONObject();
			JSONObject dailyListSub = new JSONObject();
			JSONObject coinsSub = new JSONObject();
			JSONObject specialImagesSub = new JSONObject();
			JSONObject timestampedCache = new JSONObject();
			JSONObject boughtMapSub = new JSONObject();
			JSONObject finishMapSub = new JSONObject();
			JSONObject oneTimeEventsSub = new JSONObject();

			synchronized (boughtPictures) {
				for (Iterator it = boughtPictures.iterator(); it.hasNext(); ) {
					String key = (String) it.next();
					choicesSub.put(key, "true");
				}
			}
			synchronized (finishedPictures) {
				for (Iterator it = finishedPictures.iterator(); it.hasNext(); ) {
					String key = (String) it.next();
					backlogSub.put(key, "true");
				}
			}
			synchronized (dailyPictures) {
				for (Iterator it = dailyPictures.iterator(); it.hasNext(); ) {
					String key = (String) it.next();
					dailyListSub.put(key, "true");
				}
			}
			synchronized (coins) {
				for (Iterator it = coins.iterator(); it.hasNext(); ) {
					NamedTimestamp amount = (NamedTimestamp) it.next();
					coinsSub.put(amount.getName(), amount.getTimestamp());
				}
			}
			synchronized (specialImages) {
				for (Iterator it = specialImages.copy().iterator(); it.hasNext(); ) {
					Integer img = (Integer) it.next();
					specialImagesSub.put(img.toString(), "true");
				}
			}

			synchronized (hiddenPictures) {
				Map<String, TimedMark> marks = hiddenPictures.snapshot();
				Set<Map.Entry<String, TimedMark>> markSet = marks.entrySet();
				for (Map.Entry<String, TimedMark> cursor : markSet) {
					JSONObject store = new JSONObject();
					store.put("value", cursor.getValue().isFlag());
					store.put("updated", cursor.getValue().getTimestamp());
					timestampedCache.put(cursor.getKey(), store);
				}
			}

			synchronized (mapProgress) {
				for (Iterator it = mapProgress.copyPrimary().iterator(); it.hasNext(); ) {
					String img = (String) it.next();
					boughtMapSub.put(img, "true");
				}
				for (Iterator it = mapProgress.getSecondary().iterator(); it.hasNext(); ) {
					String img = (String) it.next();
					finishMapSub.put(img, "true");
				}
			}


			for (Iterator it = oneTimeEvents.iterator(); it.hasNext(); ) {
				String event = (String) it.next();
				oneTimeEventsSub.put(event, "true");
			}


			JSONObject dailyCalendarSub = new JSONObject();
			Map<Long, Long> dailyCalendarValues = dailyCalendar;
			if (dailyCalendarValues != null) {

				for (Map.Entry<Long, Long> entry : dailyCalendarValues.entrySet()) {
					dailyCalendarSub.put(String.valueOf(entry.getKey()), entry.getValue().longValue());
				}
				json.put("dailyCalendar", dailyCalendarSub);
			}
			json.put("firstDailyQuestLaunchDay", firstDailyQuestLaunchDay);
			json.put("coins", coinsSub);
			json.put("finishedPictures", backlogSub);
			json.put("boughtPictures", choicesSub);
			json.put("dailyPictures", dailyListSub);
			json.put(specialImageKey, specialImagesSub);
			json.put(oneTimeEventsKey, oneTimeEventsSub);
			json.put("hiddenPictures", timestampedCache);
			json.put("boughtMaps", boughtMapSub);
			json.put("finishedMaps", finishMapSub);
			return json.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
			// The failure is rethrown unchecked, so toEncryptedBytes fails instead of returning
			// partial data.
			throw new RuntimeException("Error converting save data to JSON.", ex);
		}
	}
}
