/*
 * Policies that decide whether data may be sent now. The base policy always allows sending and
 * AlwaysPolicy returns the flag it is given. NetworkPolicy uses connectivity, DayPolicy and
 * IntervalPolicy use the time since SendRecord.lastSendTime, and CountPolicy uses an event count.
 */
package com.obmefen.apps;

import android.content.Context;

public final class SendPolicies
{
	public static class BasePolicy
	{
		public boolean check(boolean exceptionFlag)
		{
			return true;
		}
	}

	public static final class AlwaysPolicy extends BasePolicy
	{
		@Override
		public final boolean check(boolean exceptionFlag)
		{
			return exceptionFlag;
		}
	}

	public static final class NetworkPolicy extends BasePolicy
	{
		private Context context = null;

		public NetworkPolicy(final Context context)
		{
			this.context = context;
		}

		@Override
		public final boolean check(boolean exceptionFlag)
		{
			return DeviceInfo.isNetworkConnected(context);
		}
	}

	public static final class DayPolicy extends BasePolicy
	{
		private long oneDayMillis = 24 * 60 * 60 * 1000;
		private SendRecord timestamp = null;

		public DayPolicy(final SendRecord timestamp)
		{
			this.timestamp = timestamp;
		}

		@Override
		public final boolean check(boolean exceptionFlag)
		{
			long lastSendTime = timestamp.lastSendTime;
			// True once 86400000 ms have passed since the last send; a lastSendTime of 0 makes it
			// true at once.
			return System.currentTimeMillis() - lastSendTime >= oneDayMillis;
		}
	}

	public static final class CountPolicy extends BasePolicy
	{
		private final int maxCount;
		private EventCounter counter;

		public CountPolicy(final EventCounter counter, final int maxCount)
		{
			this.maxCount = maxCount;
			this.counter = counter;
		}

		@Override
		public final boolean check(boolean exceptionFlag)
		{
			// Strictly greater: with maxCount 10, a count of 10 returns false and 11 returns true.
			return counter.getCount() > maxCount;
		}
	}

	public static final class IntervalPolicy extends BasePolicy
	{
		private long minInterval = 10 * 1000;
		private long intervalMillis = minInterval;
		private SendRecord source;

		public IntervalPolicy(final SendRecord startTime, long interval)
		{
			this.source = startTime;
			// Intervals below 10 seconds are raised to the minimum; for example, 3000 becomes
			// 10000, while 60000 stays as given.
			intervalMillis = interval < minInterval ? minInterval : interval;
		}

		@Override
		public final boolean check(boolean exceptionFlag)
		{
			return System.currentTimeMillis() - source.lastSendTime >= intervalMillis;
		}
	}

}
