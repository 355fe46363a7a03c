/*
 * An empty lifecycle ViewModel that holds no state and defines no behaviour.
 */
package com.rentezo.peakecloud.other.developer.ui.developer;

import androidx.lifecycle.ViewModel;

public class DeveloperViewModel extends ViewModel {

    public DeveloperViewModel() {
    }
}
