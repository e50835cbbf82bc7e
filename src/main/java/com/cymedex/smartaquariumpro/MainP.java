/*
 * Picks a random number from 0 to 999 on construction and formats it as a zero-padded four-digit
 * string, for example 42 becomes "0042". It then saves that string under the key "random" through
 * ShareUtils.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;

import com.cymedex.smartaquariumpro.utils.ShareUtils;

import java.util.Random;

public class MainP {
    private int random;
    public String randomValue;
    private Context context;

    public MainP(Context context) {
        this.context = context;
        random = getNum(1000);
        randomValue = String.format("%04d", random);
        ShareUtils.put(context, "random", randomValue);

    }

    public int getNum(int max) {
        if (max > 0) {
            Random rand = new Random();
            return rand.nextInt(max);
        } else return 0;
    }


}
