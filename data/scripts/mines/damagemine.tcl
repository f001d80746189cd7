# placeholder: the damage mine node and its mesh
new n3dnode damagemine
new nmeshnode damagemine/mesh
sel damagemine/mesh
.setfilename data/meshes/mines/coll.n3d
