package keyword;

/**
 * 人気の旅行先の行のボタン種別. PopularDestAdapter.openLink は ordinal で分岐するので、
 * ホテル=0、ツアー=1、航空券=2 の順を変えないこと.
 */
public enum KeywordType {
    PICKUP_HOTEL,
    PICKUP_TOUR,
    PICKUP_AIR
}
