// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator...abs.IPagerIndicator): the mark under the
// selected title, told where the titles (and their texts) are and where between them it stands.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titles, List<Rect> contents);

    void onPageScrolled(int position, float positionOffset);
}
