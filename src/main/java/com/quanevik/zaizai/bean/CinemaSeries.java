/*
 * Deprecated grouping of a series id with its film and trivia lists; its toString output embeds
 * each list element's own toString.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

@Deprecated
public class CinemaSeries {
    public String series_id;
    public ArrayList<CinemaFilm> films;
    public ArrayList<CinemaSeries> series;
    public ArrayList<CinemaTrivia> trivias;
//    series_id 系列id
//    films 剧集数组
//    trivias 花絮数组

    @Override
    public String toString() {
        return "series_id=" + series_id +
                ", films=" + films +
                ", trivias=" + trivias;
    }
}
