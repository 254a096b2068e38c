package data;

/**
 * <p>地域・都道府県・エリアのコードから名前を引く.</p>
 * RegionCatalog が実装する.
 */
public interface RegionLookup {

    /** 地域コードの名前. 見つからなければnull */
    String findRegionName(String regionCode);

    /** 地域の中の都道府県コードの名前. 見つからなければnull */
    String findSubRegionName(String regionCode, String prefCode);

    /** 都道府県の中のエリアコードの名前. 見つからなければnull */
    String findPrefectureName(String prefCode, String areaCode);
}
