package app.repository;

/**
 * <p>タスクにホストとして渡すデータ置き場.</p>
 * GuideDatabase (ガイド記事・ブックマーク) と TimelineStore (タイムライン) が実装し、
 * 各タスクは自分の実装クラスにキャストして使う.
 */
public interface AppRepository {
}
