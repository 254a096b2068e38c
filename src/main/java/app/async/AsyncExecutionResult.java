/*
 * Holds the outcome of an asynchronous call: either a success carrying its value or a failure
 * carrying its cause, depending on which constructor is used.
 */
package app.async;

public final class AsyncExecutionResult<Result> {

	/**
	 * 処理が成功したかどうか
	 */
	public final boolean success ;

	/**
	 * 実行結果。成功したときのみ設定
	 */
	public final Result value ;

	/**
	 * 原因。失敗したときのみ設定
	 */
	public final Throwable error;

	/**
	 * The value may be null here, so only success tells a null result apart from a failure.
	 */
	public AsyncExecutionResult(Result value) {
		this.success = true ;
		this.value = value ;
		error = null ;
	}

	public AsyncExecutionResult(Throwable error) {
		this.success = false ;
		value = null ;
		this.error = error ;
	}

	@Override
	public final String toString() {
		return "AsyncExecutionResult{" + (success ? "success" : "failure") + "}" ;
	}
}
