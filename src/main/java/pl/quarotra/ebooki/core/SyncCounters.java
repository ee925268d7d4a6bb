package pl.quarotra.ebooki.core;

public class SyncCounters {
	public int total = 0;
	public int processed = 0;
	public int skipped = 0;
}
