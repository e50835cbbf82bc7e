/*
 * Shows a PlaybackView loaded with one segment around the current time. It also holds three
 * helpers that onCreate does not call: a date-string parser, a search for lucky numbers in a
 * matrix and an arithmetic-progression check.
 */
package com.cymedex.smartaquariumpro;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cymedex.smartaquariumpro.wdight.PlaybackView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestAActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_a);
        PlaybackView playView = findViewById(R.id.play_view);
        List<PlaybackView.PlaybackVo> list = new ArrayList<>();
        long start = System.currentTimeMillis();
        // The segment runs from two hours before now to two hours after now, and both millisecond
        // values are multiplied by 1000 before they are passed.
        list.add(new PlaybackView.PlaybackVo((start - 2 * 60 * 60 * 1000) * 1000, (start + 2 * 60 * 60 * 1000) * 1000));
        playView.setVideos(list);
        playView.setBackgroundColor(-14803160);
        Log.i("TestAActivity", start + "--");
    }

    /**
     * Parses local time in the form yyyy-MM-dd HH:mm:ss into epoch milliseconds. Text that fails
     * to parse, including null, leaves time at 0, so the method returns 0.
     */
    public static long Date2ms(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time = sdf.parse(str).getTime();
        } catch (Exception e) {

        }
        return time;
    }

    // 返回矩阵中所在行最小、所在列最大的元素（幸运数）
    public List<Integer> luckyNumbers (int[][] matrix) {
        // Maps the column of each row's minimum to that minimum. Of rows whose minimum is in the
        // same column the larger minimum is kept: only it can be the largest of its column.
        Map<Integer,Integer> map = new HashMap<>();
        for (int i=0;i<matrix.length;i++) {
            int min = matrix[i][0];
            int index = 0;
            for (int j = 1; j < matrix[i].length; j++) {
                if (matrix[i][j] < min) {
                    min = matrix[i][j];
                    index = j;
                }
            }
            map.merge(index,min,Math::max);
        }
        List<Integer> list = new ArrayList<>();
        Set<Integer> mySet = map.keySet();// key找value find
        // A stored minimum is lucky only if no cell in its column is larger; equal cells still
        // allow it. Example: rows [3,7,8], [9,11,13] and [15,16,17] all have their minimum in
        // column 0. The map keeps 15, column 0 holds nothing above 15, and the result is [15].
        for (Integer i : mySet) {
            boolean xiao = false;
            for (int j=0;j<matrix.length;j++) {
                if (matrix[j][i] > map.get(i)) {
                    xiao = true;
                    break;
                }
            }
            if (!xiao) {
                list.add(map.get(i));
            }

        }
        return list;
    }

    public boolean canMakeArithmeticProgression(int[] arr) {
        int[] temps = {-509,-19,-439,-264,-404,-369,-299,-89,-229,-54,-194,16,-544,-159,-124,-474,-334};
        Arrays.sort(temps);
        for (int i=0;i<17;i++) {
            System.out.println(temps);
        }
        Arrays.sort(arr);
        // After sorting, bi is the negated gap of the first pair. The loop checks each adjacent
        // gap from the front while j walks the same gaps from the back. Example: [3,5,1] sorts to
        // [1,3,5] with a gap of 2, every pair matches, so the result is true. An array with fewer
        // than two elements makes arr[1] throw.
        int bi = arr[0]-arr[1];
        int bi1 = 0;
        if (bi>0) {
            bi1 = bi;
        }else{
            bi1 = Math.abs(bi);
        }
        if (bi>0) bi=-bi;
        for (int i=0,j=arr.length-1;i<arr.length-1;i++) {
            if (arr[i]-arr[i+1]==bi1 || (arr[i]-arr[i+1]==bi)) {
                if (arr[j]-arr[j-1]!=bi1 && (arr[j]-arr[j-1]!=bi)) {
                    return false;
                }
                j--;
            }else{
                return false;
            }
        }
        return true;
    }

}
