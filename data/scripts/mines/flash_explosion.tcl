# placeholder: the flash mine's explosion node
new n3dnode flash_explosion
