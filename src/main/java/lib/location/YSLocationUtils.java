package lib.location;

public class YSLocationUtils{

    //두 GPS 좌표간 사이의 거리를 반환한다.
    public static double getLocationDistance(YSLocationParam ptStart, YSLocationParam ptEnd)
    {
        // Radius in km, so the distance comes back in km.
        double dlat_mp_distance = 6378.137; //지구 반지름 실수 6378.137Km

        double r1 = Math.PI * ptStart.latitude / 180; // ptStart 위도 Degree to Radian
        double r2 = Math.PI * ptStart.longitude / 180; // ptStart 경도 Degree to Radian

        double r3 = Math.PI * ptEnd.latitude / 180; // ptEnd 위도 Degree to Radian
        double r4 = Math.PI * ptEnd.longitude / 180; // ptEnd 경도 Degree to Radian

        //두 거리의 구면 코사인 (Spherical Surveying) 공식
        double cosValue = ( Math.sin(r1) * Math.sin(r3) ) + (Math.cos(r1) * Math.cos(r3) * Math.cos(r2-r4) );
        //부동소수점 오차로 acos 범위를 벗어나지 않도록 한다.
        cosValue = Math.max(-1.0, Math.min(1.0, cosValue));
        // acos gives the central angle in radians; e.g. 1 degree along the equator is 0.017453 ×
        // 6378.137 ≈ 111.32 km.
        double rr = Math.acos( cosValue ) * dlat_mp_distance;

        return rr; //rr : Km
    }

    //두 좌표 사이의 방향을 라디안으로 반환한다.
    public static double getLocationRadian(YSLocationParam ptStart, YSLocationParam ptEnd)
    {
        // The result is π/2 minus the compass bearing, measured counter-clockwise from east. Due
        // east gives 0 and due north gives π/2.
        double dAlpha = ( Math.PI / 2 );
        double r1 = Math.PI * ptStart.latitude / 180; // ptStart 위도 Degree to Radian
        double r2 = Math.PI * ptStart.longitude / 180; // ptStart 경도 Degree to Radian

        double r3 = Math.PI * ptEnd.latitude / 180; // ptEnd 위도 Degree to Radian
        double r4 = Math.PI * ptEnd.longitude / 180; // ptEnd 경도 Degree to Radian
        // The atan2 denominator is divided by cos(r3), so the end latitude must not be ±90.
        // Identical points give atan2(0,0) = 0, so the result is π/2.
        dAlpha += ( -Math.atan2( Math.sin( ( r4 - r2 ) ) , ( Math.cos( r1 ) * Math.tan( r3 ) - Math.sin( r1 ) * Math.cos( ( r4 - r2 ) ) ) ) );

        return dAlpha;
    }

    //두 좌표 사이의 방향을 Degree 로 반환한다.
    public static double getLocationDegree(YSLocationParam ptStart, YSLocationParam ptEnd)
    {
        // The result lies between -90 and 270 degrees; due north gives 90.
        return getLocationRadian(ptStart,ptEnd) * 180.0d / Math.PI;
    }
}
