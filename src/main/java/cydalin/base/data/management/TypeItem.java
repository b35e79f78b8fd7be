/*
 * Per-type transfer counters: total, completed, failed and in-progress sizes and counts, plus a
 * state and a start time, all kept as public mutable fields and stored as JSON inside
 * TransferProgress rows.
 */
package cydalin.base.data.management;

public class TypeItem {

	public TypeItem(int type) {
		this.type = type;
	}

	public int count;

	public int type;

	// 每种类型的总大小
	public long size;

	//发送完成的文件的总大小
	public long completeSize;

	// 发送中的类型已完成的大小
	public long progressSize;

	// 发送完成的文件个数
	public int completeCount;

	// 当前类型下已经完成的个数
	public int finishCount;

	// 当前类型下失败的大小
	public long failSize;

	// 当前类型下失败的个数
	public int failCount;

	public ProgressState state = ProgressState.Start;

	// 开始传输的时间
	public long startTime;

	/**
	 * Zeroes every counter and sets state to Wait, while type and startTime keep their values.
	 */
	public void reset() {
		count = 0;
		size = 0;
		completeSize = 0;
		completeCount = 0;
		finishCount = 0;
		failCount = 0;
		failSize = 0;
		progressSize = 0;
		state = ProgressState.Wait;
	}

	@Override
	public String toString() {
		return "TypeItem{" +
				"count=" + count +
				", type=" + type +
				", size=" + size +
				", completeCount=" + completeCount +
				", finishCount=" + finishCount +
				", completeSize=" + completeSize +
				", state=" + state +
				'}';
	}
}
