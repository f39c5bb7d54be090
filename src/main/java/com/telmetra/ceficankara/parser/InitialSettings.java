/*
 * Reads the bundled raw resource R.raw.avm as UTF-8 text and hands the whole text to
 * JSONParser.parseAvmResponse, which fills the venue fields of the shared CeficAnkaraApplication
 * instance; the context is used only to reach the resources.
 */
package com.telmetra.ceficankara.parser;

import android.content.Context;

import com.telmetra.ceficankara.CeficAnkaraApplication;
import com.telmetra.ceficankara.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class InitialSettings {
    Context mContext;
    CeficAnkaraApplication mSingleton;

    public InitialSettings(CeficAnkaraApplication singleton, Context context) {
        mContext = context;
        mSingleton = singleton;
    }

    public void parseAvmFile() {
        InputStream is = mContext.getResources().openRawResource(R.raw.avm);
        JSONParser jsonParser = new JSONParser();
        StringBuffer fileContent = new StringBuffer("");

        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
            String content = "";

            // readLine drops line breaks, so lines are joined directly, which JSON whitespace
            // allows; after an IOException the text read so far is still parsed, and
            // parseAvmResponse skips anything under two characters.
            while ((content = bufferedReader.readLine()) != null) {
                fileContent.append(content);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        jsonParser.parseAvmResponse(mSingleton, fileContent.toString());
    }

}
