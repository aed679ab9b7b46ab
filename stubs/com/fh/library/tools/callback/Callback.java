// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.tools.callback;

public interface Callback<T> {
    void onSuccess(T model);

    void onError(String msg);
}
